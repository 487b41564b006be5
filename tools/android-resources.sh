#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): unpacks the AAR dependencies that
# maven-dependency-plugin copied to target/aar-files, puts their classes on the class path
# (target/classes), runs Debian's aapt over the app's and the AARs' resources to generate R for
# every package, and writes the resource apk and test_config.properties that Robolectric loads.
set -euo pipefail
base=$1
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/r
mkdir -p "$target/aar" "$target/classes" "$gen" "$target/test-classes/com/android/tools"

res_args=()
asset_args=()
packages=()
for aar in "$target"/aar-files/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=$target/aar/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    # aapt 1 knows ids declared as <item type="id">, not the newer <id> tag.
    [ -d "$dir/res" ] && find "$dir/res" -path '*/values*' -name '*.xml' \
      -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes" >/dev/null
    for jar in "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$target/classes" >/dev/null
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
  [ -d "$dir/assets" ] && asset_args+=(-A "$dir/assets")
done

[ -d "$base/src/main/assets" ] && asset_args=(-A "$base/src/main/assets" "${asset_args[@]}")
extra=$(IFS=:; echo "com.obvizo.gbuikit:com.obvizo.redux:com.obvizo.v2.classicV3:${packages[*]}")

aapt package -f -m -J "$gen" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res_args[@]}" --auto-add-overlay -I "$framework" "${asset_args[@]}" \
  -F "$target/resources.ap_" --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.obvizo.v2
PROPS
