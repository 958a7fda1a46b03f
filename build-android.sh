#!/usr/bin/env bash
# Android build steps Maven cannot do itself. Called by maven-antrun-plugin in generate-sources,
# after maven-dependency-plugin:copy-dependencies put the AARs in target/aars/{main,test}/.
#  1. unzip every AAR; put classes.jar (+ libs/*.jar) of main AARs into target/classes and of
#     test AARs into target/test-classes (both output dirs are on Maven's class paths);
#  2. aapt (v1): R.java for the app + every AAR package with resources, and the resources apk.
set -euo pipefail
BASEDIR=${1:?basedir}; TARGET=${2:?target dir}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AARS=$TARGET/aars; EXPLODED=$AARS/exploded; GEN=$TARGET/generated-sources/aapt
rm -rf "$EXPLODED" "$GEN"; mkdir -p "$EXPLODED" "$GEN" "$TARGET/classes" "$TARGET/test-classes"

res_args=(); packages=()
for scope in main test; do
  out=$TARGET/classes; [ $scope = test ] && out=$TARGET/test-classes
  for aar in "$AARS/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    d=$EXPLODED/$(basename "$aar" .aar)
    mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -qq -o "$jar" -d "$out" -x 'META-INF/*' 2>&1 | { grep -v 'excluded filename not matched' || true; }
    done
    if [ $scope = main ]; then
      [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
      # library code refers to <its package>.R: generate one for every AAR that declares resources
      if [ -s "$d/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
      fi
    fi
  done
done

# aapt v1 rejects a second definition of an enum/flag attr ("Attribute "fontStyle" already defined
# with incompatible format") even when identical: support-compat 28 and androidx.core 1.6 both define
# some. Keep the first definition (in -S order) and turn later ones into plain references
# (only the unzipped AAR copies are edited, never src/main/res).
values_files=()
for ((i = 1; i < ${#res_args[@]}; i += 2)); do
  while IFS= read -r f; do values_files+=("$f"); done < <(find "${res_args[i]}" -path '*/values*/*.xml' | sort)
done
perl -0 -i -pe 's{<attr\s[^>]*?name="([^"]+)"[^>]*?(?<!/)>.*?</attr>}{$seen{$1}++ ? qq(<attr name="$1"/>) : $&}gse' \
  "${values_files[@]}"

extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx 'com.fenlalix' | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -S "$BASEDIR/src/main/res" "${res_args[@]}" \
  -I "$FRAMEWORK" \
  --extra-packages "$extra" \
  -J "$GEN" -F "$TARGET/resources.ap_"
echo "aapt: R for com.fenlalix + $(echo "$extra" | tr ':' '\n' | wc -l) library packages"
